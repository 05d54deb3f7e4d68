/*
 * RxJava filter predicate: call answers whether an item is an instance of type, so subclasses pass
 * and null is rejected.
 */
package com.dallanor.red.bus;

import rx.functions.Func1;

class ClassFilter implements Func1 {
  final Class type;
  final RxBus bus;


  ClassFilter(RxBus bus,Class type) {
    this.bus = bus;
    this.type = type;
  }

  public Boolean matches(Object obj) {
    if (type.isInstance(obj)) {
      return true;
    }
    return false;
  }


  @Override
  public Object call(Object t) {
    return matches(t);
  }
}
