/*
 * Checks that NetJobService, when a job starts, starts NetworkService and returns false from
 * onStartJob. Returning false tells the job scheduler that no work is left pending for that job.
 */
package com.zalralin.cast.remote.screenmirror.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class NetJobServiceTest {

    @Test
    public void aRunStartsTheNetworkWatchAndIsFinishedAtOnce() {
        NetJobService job = Robolectric.buildService(NetJobService.class).create().get();
        // onStartJob gets null job parameters, so this run path must not read them.
        assertFalse(job.onStartJob(null));
        assertEquals(NetworkService.class.getName(),
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
