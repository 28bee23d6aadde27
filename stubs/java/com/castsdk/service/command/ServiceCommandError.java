// Stand-in for the cast SDK the app was built on (not served): why a device command failed.
package com.castsdk.service.command;

public class ServiceCommandError extends Exception {

    public ServiceCommandError(String message) {
        super(message);
    }
}
