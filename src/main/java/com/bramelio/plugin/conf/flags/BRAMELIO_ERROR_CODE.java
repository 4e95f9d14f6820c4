/*
 * A constant's name is the code string that is compared and handed on, and getErrorMsg supplies
 * its text.
 */
package com.bramelio.plugin.conf.flags;

/**
 * Error codes the plug-in hands to the merchant, each with its message.
 */
public enum BRAMELIO_ERROR_CODE {
  PE002("交易超时"),
  PE007("微信 未安装");

  private final String errorMsg;

  BRAMELIO_ERROR_CODE(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
