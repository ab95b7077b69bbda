/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The house data of one server's {@link Store}: sale (type "0") and rent (type "1") listings,
 * public (ownerId 0) and private (ownerId = the agent's id), estates, follow-ups, the public
 * operation log, viewing records and photos. Seeded from seed_house.json on first use.
 * Reach it with {@code HouseStore.of(store)}; handlers run under the store's lock.
 */
public class HouseStore {

    /** One listing. Codes (status, orientation, ...) are resource ids of seed.json's dictionary. */
    public static class House {
        public String id;
        /** The public listing a private copy was made from; a public listing's own id. */
        public String houseId;
        /** "0" sale (二手房), "1" rent (租房). */
        public String type;
        /** 0 = public pool (公盘), else the agent who holds it as private (私盘). */
        public int ownerId;
        public int cityId;
        /** The business area (商圈) it lies in. */
        public int districtId;
        public String estateId;
        public String estateName;
        public String address;
        public String code;
        public String landlord;
        public String landlordTelephone;
        /** Sale: 万; rent: 元 a month. */
        public String cost;
        public String realPrice;
        public String floorArea;
        public String usableArea;
        public String houseHold;
        public String parlour;
        public String toilet;
        public String balcony;
        public String currentFloor;
        public String totalFloor;
        public String floorDesc;
        public String ridgepole;
        public String unit;
        public String room;
        public String mortgage;
        public String memo;
        public String status;
        public String natureProperty;
        public String aTax;
        public String buildYear;
        public String certType;
        public String usage;
        public String seeHouseWay;
        public String orientation;
        public String daylighting;
        public String decoration;
        public String purpose;
        public String yearProperty;
        public String houseProperty;
        /** Rent only: payment code (houseRentPayment). */
        public String rentPayment;
        public String rentType;
        /** Rent only: facility labels, comma-joined (电视,冰箱,...). */
        public String supportings;
        /** "y"/"n" */
        public String twoYearsProperty;
        public String uniqueHouse;
        public String points;
        public String isNew;
        /** yyyy-MM-dd HH:mm:ss */
        public String gmtCreate;
        public String gmtModified;

        public boolean isPublic() {
            return ownerId == 0;
        }

        public House copy() {
            return StubServer.GSON.fromJson(StubServer.GSON.toJson(this), House.class);
        }
    }

    public static class Estate {
        public String id;
        public String name;
        public String address;
        public int cityId;
        public int districtId;
    }

    /** A follow-up (跟进) on a house, keyed by the public house id (House.houseId). */
    public static class Follow {
        public String id;
        public String houseId;
        public int memberId;
        public String memberCode;
        public String content;
        /** "y": also shown as a cloud follow-up (public_following_list). */
        public String isShare;
        public String gmtModified;
    }

    /** One line of a public house's operation log (public_log_list). */
    public static class Log {
        public String id;
        public String houseId;
        public String memberCode;
        public String content;
        public String gmtModified;
    }

    /** A viewing (带看) of a private house. */
    public static class Look {
        public String id;
        public String houseId;
        public int memberId;
        public String customeName;
        public String customeNO;
        public String gmtBringLook;
    }

    /** A photo of a house; picPath is a URL on this server. */
    public static class Pic {
        public String id;
        public String houseId;
        public String picPath;
    }

    private static class Seed {
        List<Estate> estates;
        List<House> houses;
        List<Follow> follows;
        List<Log> logs;
        List<Look> looks;
        /** house id → number of photos to make for it. */
        Map<String, Integer> pics;
    }

    public final List<House> houses = new ArrayList<House>();
    public final List<Estate> estates = new ArrayList<Estate>();
    public final List<Follow> follows = new ArrayList<Follow>();
    public final List<Log> logs = new ArrayList<Log>();
    public final List<Look> looks = new ArrayList<Look>();
    public final List<Pic> pics = new ArrayList<Pic>();
    /** house id → photo count asked by the seed; HouseApi makes the files. */
    final Map<String, Integer> seedPics;

    private static final Map<Store, HouseStore> ALL = new IdentityHashMap<Store, HouseStore>();

    private HouseStore(Seed seed) {
        estates.addAll(seed.estates);
        houses.addAll(seed.houses);
        if (seed.follows != null) follows.addAll(seed.follows);
        if (seed.logs != null) logs.addAll(seed.logs);
        if (seed.looks != null) looks.addAll(seed.looks);
        seedPics = seed.pics;
    }

    /** The house data of this store, seeded on first use. */
    public static HouseStore of(Store store) {
        synchronized (ALL) {
            HouseStore h = ALL.get(store);
            if (h == null) {
                h = new HouseStore(Store.readSeed("seed_house.json", Seed.class));
                ALL.put(store, h);
            }
            return h;
        }
    }

    public House house(String id) {
        if (id == null) return null;
        for (House h : houses) if (h.id.equals(id)) return h;
        return null;
    }

    /** The private copy the agent holds of a public house, or null. */
    public House privateCopy(String publicId, int memberId) {
        for (House h : houses) {
            if (h.ownerId == memberId && memberId != 0 && publicId.equals(h.houseId) && !h.id.equals(publicId)) return h;
        }
        return null;
    }

    /** How many agents hold this public house as private. */
    public int privatedNum(String publicId) {
        int n = 0;
        for (House h : houses) if (h.ownerId != 0 && publicId.equals(h.houseId)) n++;
        return n;
    }

    public Estate estate(String id) {
        if (id == null) return null;
        for (Estate e : estates) if (e.id.equals(id)) return e;
        return null;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
