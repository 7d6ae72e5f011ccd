/*
 * Defines what a comparison precision snapshot exposes: current and next level, a percentage and a
 * level-up date. It also defines the level codes and their percentages. The levels form a fixed
 * ladder, BRONZE, SILVER, GOLD, PLATINUM, DIAMOND, and NONE sits outside it.
 */
package com.zalrobex.tutarifa.clean.domain.comparison.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.joda.time.DateTime;

public interface ComparisonPrecision {
    int getCurrentLevel();

    int getNextLevel();

    float getPercentage();

    DateTime dateForLevelUp();

    /**
     * Source-only marker for level values; it is discarded at compile time and enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LevelAdquired {}

    class Level {

        /**
         * Each level code is a distinct power of two, and NONE (32) is the highest of them.
         */
        public final static int NONE = 32;
        public final static int BRONZE = 1;
        public final static int SILVER = 2;
        public final static int GOLD = 4;
        public final static int PLATINUM = 8;
        public final static int DIAMOND = 16;

        /**
         * Steps one rung up the ladder. DIAMOND has no successor and falls to the default, so its
         * next level is NONE, and NONE stays NONE; any unlisted code also yields NONE.
         */
        public static int getNextLevel(int currentLevel) {

            switch (currentLevel) {
                case BRONZE:
                    return SILVER;
                case SILVER:
                    return GOLD;
                case GOLD:
                    return PLATINUM;
                case PLATINUM:
                    return DIAMOND;
                default:
                    return NONE;
            }
        }

        /**
         * Percent values on a 0 to 100 scale, one per level.
         */
        public static final class Percentages {
            public final static int NONE = 0;
            public final static int BRONZE = 35;
            public final static int SILVER = 45;
            public final static int GOLD = 60;
            public final static int PLATINUM = 80;
            public final static int DIAMOND = 100;

            /**
             * Maps a level code to its percentage. For example GOLD (4) gives 60, while NONE (32)
             * or any unknown code gives 0.
             */
            public final static int parse(int currentLevel) {
                switch (currentLevel) {
                    case Level.BRONZE:
                        return BRONZE;
                    case Level.SILVER:
                        return SILVER;
                    case Level.GOLD:
                        return GOLD;
                    case Level.PLATINUM:
                        return PLATINUM;
                    case Level.DIAMOND:
                        return DIAMOND;
                    default:
                        return NONE;
                }

            }
        }
    }

}
