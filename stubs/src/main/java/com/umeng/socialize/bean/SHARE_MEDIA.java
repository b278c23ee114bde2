// Stand-in for Umeng share's SHARE_MEDIA: the share platform type. The app names no platform, so
// there are no constants.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
