package com.zenmevia.game;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static final int px = 2131034202;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 2131296256;
        public static final int hello = 2131296299;
    }
}
