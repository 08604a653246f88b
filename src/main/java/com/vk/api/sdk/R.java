package com.vk.api.sdk;

public final class R {
  private R() {
  }

  public static final class layout {
    public static final int vk_webview_auth_dialog = 2131559004;

    private layout() {
    }
  }

  public static final class id {
    public static final int progress = 2131363830;

    public static final int webView = 2131364713;

    private id() {
    }
  }

  public static final class string {
    public static final int vk_captcha_hint = 2131887387;

    public static final int vk_confirm = 2131887388;

    public static final int vk_retry = 2131887390;

    private string() {
    }
  }

  public static final class style {
    public static final int VK_Transparent = 2131952385;

    private style() {
    }
  }
}
