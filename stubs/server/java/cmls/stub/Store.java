/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's in-memory data, seeded from seed.json: the classpath resource "seed.json" if there
 * is one, else the file stubs/server/seed.json under the working directory. Requests run one at a
 * time while holding this object's lock, so handlers need no locking of their own; code outside
 * a request (tests) calls the synchronized methods or locks the store.
 * Other areas keep their records in their own classes of this package, reachable from here.
 */
public class Store {

    /** A city with its counties; each county's "areas" are its business areas (商圈). */
    public static class City {
        public int cityId;
        public String cityName;
        public List<Area> counties = new ArrayList<Area>();
    }

    /** A county (with business areas) or a business area (none). */
    public static class Area {
        public int id;
        public String name;
        public List<Area> areas = new ArrayList<Area>();
    }

    /** One entry of the resource dictionary (v1/resource/info), as the app's table holds it. */
    public static class Resource {
        public String id;
        public String resourceKey;
        public String displayValue;
        public String parentId;
        public int orderIndex;
    }

    /** The app version offered by v1/version/app_info. */
    public static class AppVersion {
        /** Compared with the app's versionCode: not greater, so no update is offered. */
        public String appVersion;
        public boolean forceUpdate;
        public String resourceVersion;
        public int areaVersion;
        public String appVersionName;
        public String description;
        /** A path on this server (or a full URL). */
        public String downloadPath;
    }

    /** Empty-list texts of v1/member/get_tips. */
    public static class Tips {
        public String reportTips;
        public String info;
    }

    private static class Session {
        final String secretKey;
        final int accountId;

        Session(String secretKey, int accountId) {
            this.secretKey = secretKey;
            this.accountId = accountId;
        }
    }

    /** The shape of seed.json; resources as resourceKey → display values in order. */
    private static class Seed {
        AppVersion version;
        Tips tips;
        String serviceHotLine;
        List<Account> accounts;
        List<City> cities;
        LinkedHashMap<String, List<String>> resources;
    }

    public AppVersion version;
    public Tips tips;
    public String serviceHotLine;
    public final List<Account> accounts = new ArrayList<Account>();
    public final List<City> cities = new ArrayList<City>();
    public final List<Resource> resources = new ArrayList<Resource>();

    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int lastId = 1000;

    public static Store load() {
        Store s = new Store();
        Seed seed;
        seed = readSeed("seed.json", Seed.class);
        s.version = seed.version;
        s.tips = seed.tips;
        s.serviceHotLine = seed.serviceHotLine;
        s.accounts.addAll(seed.accounts);
        s.cities.addAll(seed.cities);
        for (Map.Entry<String, List<String>> e : seed.resources.entrySet()) {
            int i = 0;
            for (String value : e.getValue()) {
                Resource res = new Resource();
                i++;
                res.id = String.valueOf(i);
                res.resourceKey = e.getKey();
                res.displayValue = value;
                res.parentId = "0";
                res.orderIndex = i;
                s.resources.add(res);
            }
        }
        return s;
    }

    /** Reads a seed file: the classpath resource of that name, else stubs/server/NAME. */
    public static <T> T readSeed(String name, Class<T> type) {
        InputStream cp = Store.class.getClassLoader().getResourceAsStream(name);
        try (Reader r = new InputStreamReader(cp != null ? cp : new FileInputStream(new File("stubs/server/" + name)),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
    }

    /** A fresh id for any new record (houses, customers, ...). */
    public synchronized int nextId() {
        return ++lastId;
    }

    /** The seeded agent. */
    public synchronized Account agent() {
        return accounts.get(0);
    }

    public synchronized Account accountById(int id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        for (Account a : accounts) if (a.phone.equals(phone)) return a;
        return null;
    }

    public synchronized City city(int cityId) {
        for (City c : cities) if (c.cityId == cityId) return c;
        return null;
    }

    /** The business area with this id, or null. */
    public synchronized Area businessArea(int id) {
        for (City c : cities)
            for (Area county : c.counties)
                for (Area a : county.areas) if (a.id == id) return a;
        return null;
    }

    /** The city a business area lies in, or null. */
    public synchronized City cityOfBusinessArea(int id) {
        for (City c : cities)
            for (Area county : c.counties)
                for (Area a : county.areas) if (a.id == id) return c;
        return null;
    }

    /** Makes, keeps and returns a new 6-digit login code for the phone. */
    public synchronized String newSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    /** The code last sent to the phone and not used yet, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True once per code sent: a right code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) return false;
        smsCodes.remove(phone);
        return true;
    }

    /** Issues a new {apiKey, secretKey} pair for the account (login; tests may call it directly). */
    public synchronized String[] issueKeys(Account a) {
        String apiKey = randomHex(16);
        String secretKey = randomHex(16);
        sessions.put(apiKey, new Session(secretKey, a.id));
        return new String[] { apiKey, secretKey };
    }

    /** The account the pair was issued to, or null. */
    public synchronized Account accountForKeys(String apiKey, String secretKey) {
        Session s = apiKey == null ? null : sessions.get(apiKey);
        if (s == null || !s.secretKey.equals(secretKey)) return null;
        return accountById(s.accountId);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
