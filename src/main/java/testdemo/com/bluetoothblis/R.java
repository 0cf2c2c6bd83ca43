package testdemo.com.bluetoothblis;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int upush_notification = 2131427530;

        private layout() {
        }
    }

    public static final class id {
        public static final int notification_large_icon1 = 2131296630;
        public static final int notification_large_icon2 = 2131296631;
        public static final int notification_text = 2131296634;
        public static final int notification_title = 2131296636;
        public static final int upush_notification1 = 2131296893;
        public static final int upush_notification2 = 2131296894;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755076;

        private string() {
        }
    }
}
