/*
 * Keeps the feedback remote data source passed to the constructor in a final public field.
 */
package remote.datasource;

import app.core.data.common.remote.datasource.RemoteDataSource;

public final class FeedbackRemoteDataSourceHolder {
    public final RemoteDataSource dataSource;

    public FeedbackRemoteDataSourceHolder(RemoteDataSource feedbackRemoteDataSource) {
        dataSource = feedbackRemoteDataSource;
    }
}
