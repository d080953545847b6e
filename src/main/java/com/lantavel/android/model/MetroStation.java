/*
 * Holds an in-memory catalogue of rail stations, each with coordinates and a mutable distance used
 * for ordering. initStations fills the shared static stations list with one entry per station per
 * line, so an interchange station appears once for each line with identical coordinates.
 * StationComparator orders entries by whatever distance was last written through setDistance. The
 * list starts empty until initStations runs, and every distance is 0.0 until it is set, so
 * distances must be written before sorting or all entries compare equal.
 */
package com.lantavel.android.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MetroStation {


    /**
     * Raw, non-generic Comparator, so compare receives Object and casts both arguments; passing
     * anything other than a MetroStation throws ClassCastException.
     */
    public static class StationComparator implements Comparator {
        /**
         * Delegates to compareByDistance after the casts, giving a nearest-first order by the
         * stored distance.
         */
        @Override
        public int compare(Object o1, Object o2) {
            MetroStation station1 = (MetroStation) o1;
            MetroStation station2 = (MetroStation) o2;
            return compareByDistance(station1, station2);
        }

        /**
         * Sorts in ascending order using Double.compare. For distances 2.5 and 0.8 it returns a
         * positive value, so the 0.8 station sorts first. Equal distances return 0, and NaN sorts
         * after every number.
         */
        public int compareByDistance(MetroStation station1, MetroStation station2) {
            return Double.compare(station1.getDistance(), station2.getDistance());
        }
    }

    /**
     * Line this entry belongs to; together with name it tells apart the repeated entries of an
     * interchange station.
     */
    private String line;
    private String name;
    /**
     * Other lines reachable at this station, or null rather than an empty array where there are
     * none, so any reader must check for null.
     */
    private String [] lines;
    /**
     * Coordinates in decimal degrees, fixed at construction because there are no setters.
     */
    private double latitude;
    private double longitude;
    /**
     * Mutable sort key that the constructor does not set, so it is 0.0 until setDistance runs. It
     * holds only the latest value written, so ordering for a new position needs every entry
     * updated first.
     */
    private double distance;

    /**
     * Public, static and mutable. It is empty until initStations runs, and any caller can add,
     * remove or reorder entries, which every other user of the list then sees.
     */
    public static List<MetroStation> stations = new ArrayList<>();

    /**
     * Private, so initStations is the only place station objects are created.
     */
    private MetroStation(String line,String name, String [] lines, double latitude, double longitude){
        this.line = line;
        this.name = name;
        this.lines = lines;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Returns the last value passed to setDistance, or 0.0 if none was passed; this is the value
     * the comparator reads.
     */
    public double getDistance(){
        return distance;
    }
    /**
     * Overwrites the previous value. The objects in stations are shared, so the new distance is
     * seen by every holder of that list.
     */
    public void setDistance(double distance){
        this.distance = distance;
    }

    /**
     * Interchange stations repeat their name under each line, so a name alone does not identify a
     * single entry.
     */
    public String getName(){
        return name;
    }

    public double getLatitude(){
        return latitude;
    }

    public double getLongitude(){
        return longitude;
    }

    /**
     * Appends 113 entries grouped by line without clearing the list first, so a second call leaves
     * every station in the list twice.
     */
    public static void initStations(){

        // The third argument lists the lines reachable at this station; here there is exactly one.
        stations.add(new MetroStation("East Rail Line","Lo Wu",new String[]{"Line 1 (Shenzhen Metro)"},22.5283,114.1134));
        stations.add(new MetroStation("East Rail Line","Lok Ma Chau",new String[]{"Line 4 (Shenzhen Metro)"},22.5144,114.0657));
        // A null lines argument marks a station with no interchange.
        stations.add(new MetroStation("East Rail Line","Sheung Shui",null,22.5012,114.1280));
        stations.add(new MetroStation("East Rail Line","Fanling",null,22.4921,114.1387));
        stations.add(new MetroStation("East Rail Line","Tai Wo",null,22.4511,114.1611));
        stations.add(new MetroStation("East Rail Line","Tai Po Market",null,22.4446,114.1706));
        stations.add(new MetroStation("East Rail Line","University",null,22.4134,114.2102));
        stations.add(new MetroStation("East Rail Line","Racecourse",null,22.4004,114.2029));
        stations.add(new MetroStation("East Rail Line","Fo Tan",null,22.3953,114.1982));
        stations.add(new MetroStation("East Rail Line","Sha Tin",null,22.3825,114.1875));
        stations.add(new MetroStation("East Rail Line","Tai Wai",new String[]{"Ma On Shan line"},22.3731,114.1786));
        // Kowloon Tong reappears under the Kwun Tong Line with the same coordinates. Any distance
        // worked out from latitude and longitude is therefore the same for both entries, and the
        // comparator returns 0 between them.
        stations.add(new MetroStation("East Rail Line","Kowloon Tong",new String[]{"Kwun Tong line"},22.3370,114.1762));
        stations.add(new MetroStation("East Rail Line","Mong Kok East",null,22.3222,114.1728));
        stations.add(new MetroStation("East Rail Line","Hung Hom",new String[]{"West Rail line"},22.3029,114.1816));

        // Kwun Tong Line group, running to Tiu Keng Leng. Yau Tong and Tiu Keng Leng repeat later
        // under the Tseung Kwan O Line with matching coordinates.
        stations.add(new MetroStation("Kwun Tong Line","Whampoa",null,22.3050,114.1896));
        stations.add(new MetroStation("Kwun Tong Line","Ho Man Tin",null,22.3093,114.1829));
        stations.add(new MetroStation("Kwun Tong Line","Yau Ma Tei",new String[]{"Tsuen Wan line"},22.3129,114.1707));
        stations.add(new MetroStation("Kwun Tong Line","Mong Kok",new String[]{"Tsuen Wan line"},22.3192,114.1694));
        stations.add(new MetroStation("Kwun Tong Line","Prince Edward",new String[]{"Tsuen Wan line"},22.3245,114.1683));
        stations.add(new MetroStation("Kwun Tong Line","Shek Kip Mei",null,22.3320,114.1687));
        stations.add(new MetroStation("Kwun Tong Line","Kowloon Tong",new String[]{"East Rail line"},22.3370,114.1762));
        stations.add(new MetroStation("Kwun Tong Line","Lok Fu",null,22.3380,114.1871));
        stations.add(new MetroStation("Kwun Tong Line","Wong Tai Sin",null,22.3417,114.1939));
        stations.add(new MetroStation("Kwun Tong Line","Diamond Hill",null,22.3401,114.2016));
        stations.add(new MetroStation("Kwun Tong Line","Choi Hung",null,22.3348,114.2089));
        stations.add(new MetroStation("Kwun Tong Line","Kowloon Bay",null,22.3235,114.2141));
        stations.add(new MetroStation("Kwun Tong Line","Ngau Tau Kok",null,22.3154,114.2193));
        stations.add(new MetroStation("Kwun Tong Line","Kwun Tong",null,22.3121,114.2265));
        stations.add(new MetroStation("Kwun Tong Line","Lam Tin",null,22.3068,114.2330));
        stations.add(new MetroStation("Kwun Tong Line","Yau Tong",new String[]{"Tseung Kwan O line"},22.2979,114.2371));
        stations.add(new MetroStation("Kwun Tong Line","Tiu Keng Leng",new String[]{"Tseung Kwan O line"},22.3042,114.2524));

        // Prince Edward, Mong Kok and Yau Ma Tei in this group share coordinates with their Kwun
        // Tong Line entries.
        stations.add(new MetroStation("Tsuen Wan Line","Tsuen Wan",null,22.3736,114.1178));
        stations.add(new MetroStation("Tsuen Wan Line","Tai Wo Hau",null,22.3708,114.1250));
        stations.add(new MetroStation("Tsuen Wan Line","Kwai Hing",null,22.3632,114.1312));
        stations.add(new MetroStation("Tsuen Wan Line","Kwai Fong",null,22.3569,114.1279));
        stations.add(new MetroStation("Tsuen Wan Line","Lai King",new String[]{"Tung Chung line"},22.3484,114.1261));
        stations.add(new MetroStation("Tsuen Wan Line","Mei Foo",new String[]{"West Rail line"},22.3381,114.1376));
        stations.add(new MetroStation("Tsuen Wan Line","Lai Chi Kok",null,22.3373,114.1482));
        stations.add(new MetroStation("Tsuen Wan Line","Cheung Sha Wan",null,22.3354,114.1563));
        stations.add(new MetroStation("Tsuen Wan Line","Sham Shui Po",null,22.3307,114.1623));
        stations.add(new MetroStation("Tsuen Wan Line","Prince Edward",new String[]{"Kwun Tong line"},22.3245,114.1683));
        stations.add(new MetroStation("Tsuen Wan Line","Mong Kok",new String[]{"Kwun Tong line"},22.3192,114.1694));
        stations.add(new MetroStation("Tsuen Wan Line","Yau Ma Tei",new String[]{"Kwun Tong line"},22.3129,114.1707));
        stations.add(new MetroStation("Tsuen Wan Line","Jordan",null,22.3049,114.1718));
        stations.add(new MetroStation("Tsuen Wan Line","Tsim Sha Tsui",new String[]{"West Rail line"},22.2973,114.1722));
        // Admiralty has three entries, here and under the Island Line and the South Island Line.
        // All three sit at 22.2788, 114.1646, and each lists the other two lines.
        stations.add(new MetroStation("Tsuen Wan Line","Admiralty",new String[]{"Island line","South Island line"},22.2788,114.1646));
        stations.add(new MetroStation("Tsuen Wan Line","Central",new String[]{"Island line"},22.2820,114.1576));

        // Central and Admiralty in this group repeat the Tsuen Wan Line coordinates exactly.
        stations.add(new MetroStation("Island Line","Kennedy Town",null,22.2812,114.1285));
        stations.add(new MetroStation("Island Line","HKU",null,22.2841,114.1356));
        stations.add(new MetroStation("Island Line","Sai Ying Pun",null,22.2856,114.1427));
        stations.add(new MetroStation("Island Line","Sheung Wan",null,22.2862,114.1518));
        stations.add(new MetroStation("Island Line","Central",new String[]{"Tsuen Wan line"},22.2820,114.1576));
        stations.add(new MetroStation("Island Line","Admiralty",new String[]{"Tsuen Wan line","South Island line"},22.2788,114.1646));
        stations.add(new MetroStation("Island Line","Wan Chai",null,22.2773,114.1728));
        stations.add(new MetroStation("Island Line","Causeway Bay",null,22.2802,114.1835));
        stations.add(new MetroStation("Island Line","Tin Hau",null,22.2827,114.1917));
        stations.add(new MetroStation("Island Line","Fortress Hill",null,22.2881,114.1936));
        stations.add(new MetroStation("Island Line","North Point",new String[]{"Tseung Kwan O line"},22.2909,114.2007));
        stations.add(new MetroStation("Island Line","Quarry Bay",new String[]{"Tseung Kwan O line"},22.2878,114.2096));
        stations.add(new MetroStation("Island Line","Tai Koo",null,22.2846,114.2161));
        stations.add(new MetroStation("Island Line","Sai Wan Ho",null,22.2816,114.2224));
        stations.add(new MetroStation("Island Line","Shau Kei Wan",null,22.2789,114.2289));
        stations.add(new MetroStation("Island Line","Heng Fa Chuen",null,22.2769,114.2398));
        stations.add(new MetroStation("Island Line","Chai Wan",null,22.2644,114.2368));

        // Tsing Yi, Kowloon and Hong Kong below each appear again under Airport Express with
        // identical coordinates.
        stations.add(new MetroStation("Tung Chung Line","Tung Chung",new String[]{"Ngong Ping 360"},22.2893,113.9416));
        stations.add(new MetroStation("Tung Chung Line","Sunny Bay",new String[]{"Disneyland Resort line"},22.3318,114.0288));
        stations.add(new MetroStation("Tung Chung Line","Tsing Yi",new String[]{"Airport Express"},22.3584,114.1070));
        stations.add(new MetroStation("Tung Chung Line","Lai King",new String[]{"Tsuen Wan line"},22.3484,114.1261));
        stations.add(new MetroStation("Tung Chung Line","Nam Cheong",new String[]{"West Rail line"},22.3268,114.1533));
        stations.add(new MetroStation("Tung Chung Line","Olympic",null,22.3178,114.1602));
        stations.add(new MetroStation("Tung Chung Line","Kowloon",new String[]{"Airport Express"},22.3049,114.1615));
        stations.add(new MetroStation("Tung Chung Line","Hong Kong",new String[]{"Airport Express"},22.2850,114.1580));

        // Only the three stations shared with the Tung Chung Line list an interchange; the first
        // two pass null.
        stations.add(new MetroStation("Airport Express","AsiaWorld–Expo",null,22.3218,113.9412));
        stations.add(new MetroStation("Airport Express","Airport",null,22.3160,113.9366));
        stations.add(new MetroStation("Airport Express","Tsing Yi",new String[]{"Tung Chung line"},22.3584,114.1070));
        stations.add(new MetroStation("Airport Express","Kowloon",new String[]{"Tung Chung line"},22.3049,114.1615));
        stations.add(new MetroStation("Airport Express","Hong Kong",new String[]{"Tung Chung line"},22.2850,114.1580));

        // North Point, Quarry Bay, Yau Tong and Tiu Keng Leng in this group duplicate entries from
        // other lines.
        stations.add(new MetroStation("Tseung Kwan O Line","Po Lam",null,22.3224,114.2580));
        stations.add(new MetroStation("Tseung Kwan O Line","Hang Hau",null,22.3156,114.2644));
        stations.add(new MetroStation("Tseung Kwan O Line","LOHAS Park",null,22.2957,114.2689));
        stations.add(new MetroStation("Tseung Kwan O Line","Tseung Kwan O",null,22.3074,114.2600));
        stations.add(new MetroStation("Tseung Kwan O Line","Tiu Keng Leng",new String[]{"Kwun Tong line"},22.3042,114.2524));
        stations.add(new MetroStation("Tseung Kwan O Line","Yau Tong",new String[]{"Kwun Tong line"},22.2979,114.2371));
        stations.add(new MetroStation("Tseung Kwan O Line","Quarry Bay",new String[]{"Island line"},22.2878,114.2096));
        stations.add(new MetroStation("Tseung Kwan O Line","North Point",new String[]{"Island line"},22.2909,114.2007));

        // Several entries here list Light Rail, which has no entries of its own, so a lines array
        // can name a line that never appears as any entry's line.
        stations.add(new MetroStation("West Rail Line","Tuen Mun",new String[]{"Light Rail"},22.3952,113.9731));
        stations.add(new MetroStation("West Rail Line","Siu Hong",new String[]{"Light Rail"},22.4120,113.9786));
        stations.add(new MetroStation("West Rail Line","Tin Shui Wai",new String[]{"Light Rail"},22.4481,114.0046));
        stations.add(new MetroStation("West Rail Line","Long Ping",null,22.4477,114.0253));
        stations.add(new MetroStation("West Rail Line","Yuen Long",new String[]{"Light Rail"},22.4461,114.0352));
        stations.add(new MetroStation("West Rail Line","Kam Sheung Road",null,22.4348,114.0634));
        stations.add(new MetroStation("West Rail Line","Tsuen Wan West",null,22.3686,114.1098));
        stations.add(new MetroStation("West Rail Line","Mei Foo",new String[]{"Tsuen Wan line"},22.3381,114.1376));
        stations.add(new MetroStation("West Rail Line","Nam Cheong",new String[]{"Tung Chung line"},22.3268,114.1533));
        stations.add(new MetroStation("West Rail Line","Austin",null,22.3046,114.1665));
        stations.add(new MetroStation("West Rail Line","East Tsim Sha Tsui",new String[]{"Tsuen Wan line"},22.2955,114.1754));
        stations.add(new MetroStation("West Rail Line","Hung Hom",new String[]{"East Rail line"},22.3029,114.1816));

        // Only the last entry, Tai Wai, links to another line.
        stations.add(new MetroStation("Ma On Shan Line","Wu Kai Sha",null,22.4291,114.2438));
        stations.add(new MetroStation("Ma On Shan Line","Ma On Shan",null,22.4247,114.2316));
        stations.add(new MetroStation("Ma On Shan Line","Heng On",null,22.4174,114.2258));
        stations.add(new MetroStation("Ma On Shan Line","Tai Shui Hang",null,22.4088,114.2230));
        stations.add(new MetroStation("Ma On Shan Line","Shek Mun",null,22.3877,114.2083));
        stations.add(new MetroStation("Ma On Shan Line","City One",null,22.3828,114.2035));
        stations.add(new MetroStation("Ma On Shan Line","Sha Tin Wai",null,22.3771,114.1950));
        stations.add(new MetroStation("Ma On Shan Line","Che Kung Temple",null,22.3748,114.1861));
        stations.add(new MetroStation("Ma On Shan Line","Tai Wai",new String[]{"East Rail line"},22.3731,114.1786));

        // Sunny Bay repeats the Tung Chung Line entry's coordinates.
        stations.add(new MetroStation("Disneyland Resort Line","Disneyland Resort",null,22.3155,114.0451));
        stations.add(new MetroStation("Disneyland Resort Line","Sunny Bay",new String[]{"Tung Chung line"},22.3318,114.0288));

        // Final group. Once its last entry is added the list is complete and ready for distances
        // to be set.
        stations.add(new MetroStation("South Island Line","South Horizons",null,22.2425,114.1491));
        stations.add(new MetroStation("South Island Line","Lei Tung",null,22.2421,114.1562));
        stations.add(new MetroStation("South Island Line","Wong Chuk Hang",null,22.2480,114.1681));
        stations.add(new MetroStation("South Island Line","Ocean Park",null,22.2486,114.1743));
        stations.add(new MetroStation("South Island Line","Admiralty",new String[]{"Tsuen Wan line","Island line"},22.2788,114.1646));
    }
}
