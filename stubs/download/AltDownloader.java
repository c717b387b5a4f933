// Stand-in for the upgrade SDK's second downloader (the full-package one); downloads as Downloader does.
package download;

public class AltDownloader extends Downloader {
}
