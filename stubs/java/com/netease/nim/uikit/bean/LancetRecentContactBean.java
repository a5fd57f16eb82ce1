// Stand-in for the IM UI kit recent contact bean.
package com.netease.nim.uikit.bean;

public class LancetRecentContactBean {
}
