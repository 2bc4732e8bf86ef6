/*
 * Keeps the scan history as one Gson JSON array under the key history_manager in the default MMKV
 * store. Each operation reads the whole list with getHistoryList, changes it in memory and writes
 * it back with setHistoryList. An empty string stands for no history.
 */
package com.dalnotec.qr.scanning.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnotec.qr.scanning.bean.HistoryBeanSI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanResultUtilsSI {
   public static final ScanResultUtilsSI INSTANCE = new ScanResultUtilsSI();

   private ScanResultUtilsSI() {
   }

   public final void clearHistory() {
      MmkvUtilSI.set("history_manager", "");
   }

   /**
    * Removes one entry whose id equals bean's; if several match, the last one found is removed.
    * Returns true even when nothing matched, and false only if reading or writing throws.
    */
   public final boolean deleteHistory(HistoryBeanSI bean) {
      boolean result;
      try {
         HistoryBeanSI found = null;
         List<HistoryBeanSI> currentHistory = this.getHistoryList();
         Iterator<HistoryBeanSI> iterator = currentHistory.iterator();

         while(iterator.hasNext()) {
            HistoryBeanSI history = iterator.next();
            if (history.getId() == bean.getId()) {
               found = history;
            }
         }

         if (found != null) {
            currentHistory.remove(found);
         }

         if (currentHistory.size() > 0) {
            this.setHistoryList(currentHistory);
         } else {
            MmkvUtilSI.set("history_manager", "");
         }

         result = true;
      } catch (Exception e) {
         result = false;
      }

      return result;
   }

   /**
    * Compares id with the entry's id turned into a string and returns the last match, or null when
    * none matches or the history is empty.
    */
   public final HistoryBeanSI findHistoryById(String id) {
      HistoryBeanSI found = null;
      List<HistoryBeanSI> currentHistory = this.getHistoryList();
      if (currentHistory.size() > 0) {
         Iterator<HistoryBeanSI> iterator = currentHistory.iterator();

         while(iterator.hasNext()) {
            HistoryBeanSI history = iterator.next();
            if (TextUtils.equals(id, String.valueOf(history.getId()))) {
               found = history;
            }
         }
      }

      return found;
   }

   public final List<HistoryBeanSI> getHistoryList() {
      String historyStr = MmkvUtilSI.getString("history_manager");
      if (TextUtils.isEmpty(historyStr)) {
         return new ArrayList<>();
      } else {
         Type type = (new TypeToken<List<? extends HistoryBeanSI>>() {}).getType();
         return new Gson().fromJson(historyStr, type);
      }
   }

   public final void insertHistory(HistoryBeanSI historyEntity) {
      List<HistoryBeanSI> historyList = this.getHistoryList();
      historyList.add(historyEntity);
      this.setHistoryList(historyList);
   }

   public final void setHistoryList(List<HistoryBeanSI> list) {
      // An empty list writes nothing, so clearing is left to callers; clearHistory and
      // deleteHistory store an empty string for that.
      if (!list.isEmpty()) {
         MmkvUtilSI.set("history_manager", (new Gson()).toJson(list));
      }
   }

   /**
    * Copies only the result field onto every entry with the same id, then saves. Returns true
    * whether or not any entry matched.
    */
   public final boolean updateHistory(HistoryBeanSI historyEntity) {
      boolean result;
      try {
         List<HistoryBeanSI> currentHistory = this.getHistoryList();
         Iterator<HistoryBeanSI> iterator = currentHistory.iterator();

         while(iterator.hasNext()) {
            HistoryBeanSI history = iterator.next();
            if (history.getId() == historyEntity.getId()) {
               history.setResult(historyEntity.getResult());
            }
         }

         this.setHistoryList(currentHistory);
         result = true;
      } catch (Exception e) {
         result = false;
      }

      return result;
   }
}
