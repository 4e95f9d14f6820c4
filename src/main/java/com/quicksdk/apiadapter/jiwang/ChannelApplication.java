package com.quicksdk.apiadapter.jiwang;

import com.bzsuper.sdk.BzApplication;

/**
 * 渠道的application。
 * **/
public class ChannelApplication extends BzApplication {

}
