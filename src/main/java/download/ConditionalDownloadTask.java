/*
 * Wraps another Downloader and consults NetworkPolicy with its type and URL. Depending on
 * checkBeforeDownload, the policy is checked either before the download or only after a failure.
 */
package download;

import util.CancelToken;

import policy.NetworkPolicy;

class ConditionalDownloadTask implements Downloader {

    private final Downloader delegate;
    private final int type;
    private final String url;

    public ConditionalDownloadTask(Downloader delegate, int type, String url) {
        this.delegate = delegate;
        this.type = type;
        this.url = url;
    }

    @Override
    public int download(DownloadRequest request, CancelToken cancelToken, DownloadProgressListener progressListener) {
        // When checked first, a policy result of 2 is returned as is, 1 lets the delegate run, and
        // any other value fails with 1 without downloading.
        if (NetworkPolicy.checkBeforeDownload()) {
            int policyResult = NetworkPolicy.check(this.type, this.url);
            if (policyResult == 2) {
                return 2;
            }
            if (policyResult == 1) {
                return this.delegate.download(request, cancelToken, progressListener);
            }
            return 1;
        } else {
            int result = this.delegate.download(request, cancelToken, progressListener);
            // When checked afterwards, a failure becomes 2 only if the policy now returns 2;
            // success and cancel pass through unchanged.
            if (result == 1 && NetworkPolicy.check(this.type, this.url) == 2) {
                return 2;
            }
            return result;
        }
    }
}
