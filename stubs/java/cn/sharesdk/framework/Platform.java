// Stand-in for ShareSDK (a share service): a share target, known by its name.
package cn.sharesdk.framework;

public abstract class Platform {

    private final String mName;

    protected Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
