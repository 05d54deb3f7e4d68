package com.dallanor.red.bus;

import rx.Observable;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subjects.PublishSubject;

/**
 * A bus that delivers events by type to specified subscribers.
 */
public class RxBus {

  private final Subject subject = new SerializedSubject<>(PublishSubject.create());

  private static RxBus instance;
  public static RxBus getInstance() {
    if(instance == null){
      synchronized (RxBus.class) {
        if(instance == null){
          instance = new RxBus();
        }
      }
    }
    return instance;
  }

  /**
   * Watches for objects of the specified class or it's subclasses.
   * @return Observable of that type.
     */
  @SuppressWarnings({"unchecked"})
  public <T> Observable<T> observeType(Class<T> type) {
    return subject.filter(new ClassFilter(this,type)).cast(type);
  }

  /**
   * Publish an object to all subscribers.
     */
  public void post(Object o) {
    subject.onNext(o);
  }

}
