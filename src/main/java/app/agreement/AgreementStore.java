/*
 * Keeps a single agreement flag in the "app_config" SPUtils store under "agreement_status".
 * isAgreed reads false until setAgreed has stored a value.
 */
package app.agreement;

import com.jljz.ok.utils.SPUtils;

public final class AgreementStore {

   public static final AgreementStore instance = new AgreementStore();

   public final boolean isAgreed() {
      return SPUtils.getInstance("app_config").getBoolean("agreement_status", false);
   }

   public final void setAgreed(boolean status) {
      SPUtils.getInstance("app_config").put("agreement_status", status);
   }
}
