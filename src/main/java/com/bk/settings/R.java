package com.bk.settings;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f020002;

    public static int ic_launcher_background = 0x7f020005;

    public static int purple_200 = 0x7f020008;

    public static int purple_500 = 0x7f020009;

    public static int purple_700 = 0x7f02000a;

    public static int teal_200 = 0x7f02000b;

    public static int teal_700 = 0x7f02000c;

    public static int white = 0x7f02000f;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_account_tree = 0x7f030000;

    public static int ic_arrow_down = 0x7f030001;

    public static int ic_arrow_up = 0x7f030002;

    public static int ic_balance = 0x7f030003;

    public static int ic_battery_android_alert = 0x7f030004;

    public static int ic_battery_android_frame_1 = 0x7f030005;

    public static int ic_battery_android_frame_2 = 0x7f030006;

    public static int ic_battery_android_frame_3 = 0x7f030007;

    public static int ic_battery_android_frame_4 = 0x7f030008;

    public static int ic_battery_android_frame_5 = 0x7f030009;

    public static int ic_battery_android_frame_6 = 0x7f03000a;

    public static int ic_battery_android_frame_alert = 0x7f03000b;

    public static int ic_battery_android_frame_full = 0x7f03000c;

    public static int ic_battery_android_frame_plus = 0x7f03000d;

    public static int ic_battery_android_frame_shield = 0x7f03000e;

    public static int ic_battery_profile = 0x7f03000f;

    public static int ic_biotech = 0x7f030010;

    public static int ic_bolt = 0x7f030011;

    public static int ic_check = 0x7f030018;

    public static int ic_comments_disabled = 0x7f030019;

    public static int ic_cool = 0x7f03001a;

    public static int ic_cpu = 0x7f03001b;

    public static int ic_dvr = 0x7f03001c;

    public static int ic_electric_bolt = 0x7f03001d;

    public static int ic_emergency_heat = 0x7f03001e;

    public static int ic_exclamation = 0x7f03001f;

    public static int ic_heart_plus = 0x7f030020;

    public static int ic_heat = 0x7f030021;

    public static int ic_history = 0x7f030022;

    public static int ic_launcher_background = 0x7f030023;

    public static int ic_launcher_bitmap = 0x7f030024;

    public static int ic_launcher_foreground = 0x7f030025;

    public static int ic_launcher_monochrome = 0x7f030026;

    public static int ic_linux = 0x7f030027;

    public static int ic_memory_alt = 0x7f030028;

    public static int ic_nightlight = 0x7f030029;

    public static int ic_power = 0x7f03002a;

    public static int ic_rocket_launch = 0x7f03002b;

    public static int ic_settings = 0x7f03002c;

    public static int ic_speaker_notes = 0x7f03002d;

    public static int ic_speed = 0x7f03002e;

    public static int ic_sync_alt = 0x7f03002f;

    public static int ic_telegram = 0x7f030030;

    public static int ic_timer = 0x7f030031;

    public static int ic_touch_app = 0x7f030032;

    public static int ic_tune = 0x7f030033;

    public static int ic_usage = 0x7f030034;

    public static int ic_video_card = 0x7f030035;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f080000;

    public static int ic_launcher_foreground = 0x7f080001;

    public static int ic_launcher_round = 0x7f080002;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f090001;
  }

  public static final class style {
    private style() {}

    public static int Theme_BKSettings = 0x7f0a0008;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f0c0000;

    public static int data_extraction_rules = 0x7f0c0001;

    public static int file_provider_paths = 0x7f0c0002;
  }
}
