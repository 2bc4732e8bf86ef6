package app.core.data.common.remote.datasource;

import com.dalnotec.qr.scanning.api.ApiConstantsSI;
import com.dalnotec.qr.scanning.api.ApiServiceSI;
import com.dalnotec.qr.scanning.api.RetrofitClientSI;

/**
 * The app's access to its backend API; the holders in remote.datasource wrap it.
 */
public final class RemoteDataSource {
    private final RetrofitClientSI client = new RetrofitClientSI(ApiConstantsSI.NEW_URL);

    public ApiServiceSI getService() {
        return client.getService();
    }
}
