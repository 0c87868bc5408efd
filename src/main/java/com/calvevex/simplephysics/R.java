package com.calvevex.simplephysics;

public final class R
{
  public static final class attr
  {
  }

  public static final class drawable
  {
    public static final int icon = 0x7f020000;
  }

  public static final class id
  {
    public static final int GameView = 0x7f050002;
    public static final int GameViewWrapper = 0x7f050000;
    public static final int LoadBridgeView = 0x7f050003;
    public static final int SaveBridgeView = 0x7f050009;
    public static final int SubmitEmailView = 0x7f05000b;
    public static final int SubmitHighscoreView = 0x7f05000e;
    public static final int bridgeName = 0x7f050005;
    public static final int cancelButton = 0x7f050006;
    public static final int deleteButton = 0x7f050007;
    public static final int emailAddress = 0x7f05000c;
    public static final int highscoreName = 0x7f05000f;
    public static final int label = 0x7f050004;
    public static final int layoutRoot = 0x7f050001;
    public static final int loadButton = 0x7f050008;
    public static final int saveButton = 0x7f05000a;
    public static final int submitButton = 0x7f05000d;
  }

  public static final class layout
  {
    public static final int game_view_wrapper = 0x7f030000;
    public static final int load_bridge = 0x7f030001;
    public static final int load_bridge_spinner_row = 0x7f030002;
    public static final int save_bridge = 0x7f030003;
    public static final int submit_email = 0x7f030004;
    public static final int submit_highscore = 0x7f030005;
  }

  public static final class string
  {
    public static final int app_name = 0x7f040000;
    public static final int loadBridge_prompt = 0x7f040001;
  }
}
