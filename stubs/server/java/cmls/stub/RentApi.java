/* Part of the stand-in for the app's JSON API (the real server can't be had); see StubServer. */
package cmls.stub;

import java.util.List;

/**
 * Houses for rent (type "1"). Their routes are {@link HouseApi}'s and {@link HouseExtraApi}'s,
 * which serve both types; this adds the rent listings of seed_rent.json to {@link HouseStore}
 * (more public rentals than one page of the rent tab holds, and one more private rental).
 */
public class RentApi {

    private static class Seed {
        List<HouseStore.House> houses;
    }

    public static void register(StubServer s) {
        HouseStore hs = HouseStore.of(s.store());
        for (HouseStore.House h : Store.readSeed("seed_rent.json", Seed.class).houses) {
            if (hs.house(h.id) == null) hs.houses.add(h);
        }
    }
}
