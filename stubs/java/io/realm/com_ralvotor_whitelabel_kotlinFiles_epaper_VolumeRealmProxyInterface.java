// Stand-in for the proxy interface that Realm's annotation processor generates for the model
// com.ralvotor.whitelabel.kotlinFiles.epaper.Volume: its realmGet$/realmSet$ field accessors.
package io.realm;

public interface com_ralvotor_whitelabel_kotlinFiles_epaper_VolumeRealmProxyInterface {
    String realmGet$volumeName();

    void realmSet$volumeName(String value);

    /**
     * Realm would also generate realmSet$volumeIndex.
     */
    int realmGet$volumeIndex();

    boolean realmGet$downloaded();

    void realmSet$downloaded(boolean value);

    String realmGet$thumb();

    void realmSet$thumb(String value);

    boolean realmGet$favorite();

    void realmSet$favorite(boolean value);
}
