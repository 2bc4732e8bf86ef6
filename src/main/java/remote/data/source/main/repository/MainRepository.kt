package remote.data.source.main.repository

import com.dalnotec.qr.scanning.bean.UpdateBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import com.dalnotec.qr.scanning.bean.base.ResultDataSR
import remote.datasource.RemoteDataSourceHolder

class MainRepository(private val holder: RemoteDataSourceHolder) {

    /**
     * Success with the bean for code 200 with data; Error for any other code (ApiExceptionSI),
     * missing data or a failed request.
     */
    suspend fun fetchUpdate(body: UpdateRequestSI): ResultDataSR<UpdateBeanSI> = try {
        ResultDataSR.Success(holder.dataSource.service.getUpdate(body).apiData()!!)
    } catch (e: Exception) {
        ResultDataSR.Error(e)
    }
}
