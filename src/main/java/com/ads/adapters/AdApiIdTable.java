/*
 * Holds two fixed tables of int pairs and does a linear search over each. The search returns the
 * whole pair whose first element matches the given id, or null when no pair matches. The two rows
 * of the video/interstitial table, {522, 22} and {524, 24}, also appear in ADV_API_IDS, so any id
 * found by getVideoIntersApiIds is also found by getApiIds.
 */
package com.ads.adapters;

public class AdApiIdTable {

    /**
     * Video,Interstitial 根据api id展示video还是inters
     */
    public final static int[][] ADV_VIDEO_INTERS_API_IDS = new int[][]{
            {522, 22},
            {524, 24},
    };

    /**
     * Scans in array order and returns the table's own row object, so a caller that writes into
     * the result changes the table; for example 524 yields {524, 24} and 501 yields null.
     */
    public final static int[] getVideoIntersApiIds(int api_id) {
        for (int[] vif : ADV_VIDEO_INTERS_API_IDS) {
            if (vif[0] == api_id)
                return vif;
        }
        return null;
    }

    /**
     * 平台和API ID的TABLE
     */
    public final static int[][] ADV_API_IDS = new int[][]{{
            501, 2,
    }, {
            502, 4,
    }, {
            503, 5,
    }, {
            504, 6,
    }, {
            505, 7,
    }, {
            506, 8,
    }, {
            507, 9,
    }, {
            508, 10,
    }, {
            509, 11,
    }, {
            510, 12,
    }, {
            511, 13,
    }, {
            512, 14,
    }, {
            513, 15,
    }, {
            514, 16,
    }, {
            515, 17,
    }, {
            516, 18,
    }, {
            517, 1,
    }, {
            518, 3,
    }, {
            519, 19,
    }, {
            520, 20,
    }, {
            521, 21,
    }, {
            522, 22,
    }, {
            523, 23,
    }, {
            524, 24,
    }, {
            525, 25,
    }, {
            526, 26,
    }, {
            527, 27,
    }, {
            528, 28,
    }, {
            529, 29,
    }, {
            530, 30,
    }, {
            531, 31,
    }, {
            532, 32,
    }, {
            533, 33,
    }, {
            534, 34,
    }, {
            535, 35,
    }, {
            536, 36,
    }, {
            537, 37,
    }, {
            538, 38,
    }, {
            539, 39,
    }, {
            540, 40,
    }};

    /**
     * Same linear scan over ADV_API_IDS, whose first elements run from 501 to 540 with no repeats,
     * so at most one row can match; for example 517 returns {517, 1}, and any id outside that
     * range returns null.
     */
    public final static int[] getApiIds(final int api_id) {
        for (int[] apiIds : ADV_API_IDS) {
            if (apiIds[0] == api_id)
                return apiIds;
        }
        return null;
    }

}
