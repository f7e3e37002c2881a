// Stand-in for the IM SDK's token fetcher; called on a worker thread by MIMCUser.login().
package com.xiaomi.mimc;

public interface MIMCTokenFetcher {
    String fetchToken() throws Exception;
}
