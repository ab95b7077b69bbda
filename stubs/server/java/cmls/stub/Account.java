/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/** The agent: the app's model/account/Account fields plus what the server keeps about him. */
public class Account {
    public int id;
    public String phone;
    public String sex;
    public String name;
    public String companyName;
    /** 0 = no city chosen yet (the app then shows its first-run page). */
    public int cityId;
    public String cityName;
    /** The agent's number shown as "ID:code". */
    public String code;
    /** Subscribed business areas (member/update's distirctIds). */
    public List<Integer> districtIds = new ArrayList<Integer>();
    /** Last day of membership, yyyy-MM-dd; null = no membership. */
    public String gmtOffline;
    /** Balance that can be withdrawn, in yuan. */
    public double usableAmount;

    public boolean isMember() {
        return vipDays() >= 0;
    }

    /** Days of membership left (0 on its last day), or -1 without one: MeFragment's "days". */
    public int vipDays() {
        if (gmtOffline == null || gmtOffline.isEmpty()) return -1;
        long d = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(gmtOffline));
        return d < 0 ? -1 : (int) d;
    }
}
