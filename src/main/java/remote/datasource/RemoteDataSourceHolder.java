/*
 * Keeps the given remote data source in a final public field, set once at construction.
 */
package remote.datasource;

import app.core.data.common.remote.datasource.RemoteDataSource;

public final class RemoteDataSourceHolder {
    public final RemoteDataSource dataSource;

    public RemoteDataSourceHolder(RemoteDataSource remoteDataSource) {
        dataSource = remoteDataSource;
    }
}
