/*
 * A one-method contract for supplying a version string, implemented by UnityVersionProvider.
 */
package app.unity;

public interface VersionProvider {
    String getVersion();
}
