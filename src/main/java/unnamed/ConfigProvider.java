/*
 * Joins ConfigReader, ConfigWriter and ConfigListener, and adds a Settings getter.
 */
package unnamed;

public interface ConfigProvider extends ConfigReader, ConfigWriter, ConfigListener {
    Settings getSettings();
}
