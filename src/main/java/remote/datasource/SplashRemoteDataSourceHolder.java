/*
 * Keeps the splash remote data source passed to the constructor in a final, publicly readable
 * field.
 */
package remote.datasource;

import app.core.data.common.remote.datasource.RemoteDataSource;

public final class SplashRemoteDataSourceHolder {
    public final RemoteDataSource dataSource;

    public SplashRemoteDataSourceHolder(RemoteDataSource splashRemoteDataSource) {
        dataSource = splashRemoteDataSource;
    }
}
