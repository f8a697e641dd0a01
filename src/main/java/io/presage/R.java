package io.presage;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }
        public static final int Presage_AdScreen = 0x7f12010e;
        public static final int Presage_AdScreen_Translucent = 0x7f12010f;
    }

    public static final class string {
        private string() {
        }
        public static final int presage_app_install_notification_title = 0x7f1100c5;
        public static final int presage_app_install_wait = 0x7f1100c6;
    }

    public static final class raw {
        private raw() {
        }
        public static final int mraid = 0x7f100000;
    }

    public static final class layout {
        private layout() {
        }
        public static final int presage_notification = 0x7f0c008d;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int btn_presage_mraid_close = 0x7f07006c;
        public static final int ic_presage_notification_icon = 0x7f0700d8;
    }

}
