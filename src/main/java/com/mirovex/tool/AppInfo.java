/*
 * Maps three app constants to fixed Android package names and activity class names.
 */
package com.mirovex.tool;

public enum AppInfo {

    Gmail , Line , WeChat ;

    /**
     * Every current constant has a case here, so the default throw is reached only by a constant
     * added without one.
     */
    public String getPackageName() {
        String pkgName = null ;
        switch(this) {
            case Gmail:
                pkgName = "com.google.android.gm" ;
                break ;

            case Line:
                pkgName = "jp.naver.line.android" ;
                break ;

            case WeChat:
                pkgName = "com.tencent.mm" ;
                break ;

            default: throw new NullPointerException(
                    this.name() + " PackageName cannot be null!") ;
        }
        return pkgName ;
    }

    /**
     * WeChat has no case here, so calling this on WeChat throws NullPointerException instead of
     * returning a name.
     */
    public String getClassName() {
        String className = null ;
        switch(this) {
            case Gmail:
                className = "com.google.android.gm.ComposeActivityGmail" ;
                break ;

            case Line:
                className = "jp.naver.line.android.activity.selectchat.SelectChatActivity" ;
                break ;

            default: throw new NullPointerException(
                    this.name() + " ClassName cannot be null!") ;
        }
        return className ;
    }

}
