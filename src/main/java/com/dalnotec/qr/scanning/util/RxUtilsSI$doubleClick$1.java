package com.dalnotec.qr.scanning.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RxUtilsSI$doubleClick$1 extends Lambda implements Function1 {
   public final RxUtilsSI.OnEvent $onEvent;

   @Override
   public Object invoke(Object click) {
      // The click value is ignored; Unit is returned to satisfy Function1.
      this.invoke((Void) click);
      return Unit.INSTANCE;
   }

   public final void invoke(Void click) {
      RxUtilsSI.OnEvent event = RxUtilsSI.onevent;
      // Always calls the listener captured at construction, never the static onevent.
      this.$onEvent.onEventClick();
   }

   public RxUtilsSI$doubleClick$1(RxUtilsSI.OnEvent onEvent) {
      super(1);
      this.$onEvent = onEvent;
   }
}
