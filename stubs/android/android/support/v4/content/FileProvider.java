// Stand-in for android.support.v4.content.FileProvider of com.android.support:support-v4, which is not served.
// The served multipicker's AMPFileProvider extends it and its camera picker calls getUriForFile; the androidx
// FileProvider, which reads the same android.support.FILE_PROVIDER_PATHS meta-data, does the work.
package android.support.v4.content;

public class FileProvider extends androidx.core.content.FileProvider {
}
