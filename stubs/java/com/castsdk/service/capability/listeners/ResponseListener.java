// Stand-in for the cast SDK the app was built on (not served): the answer of one device command.
package com.castsdk.service.capability.listeners;

import com.castsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {

    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
