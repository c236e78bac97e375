/*
 * Checks that validate refuses with the configured message when the global state, or the state of
 * the region named by the current centre, is not normal.
 */
package com.jalnovia.memcached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ai.appframe2.complex.center.CenterFactory;

import org.junit.After;
import org.junit.Test;

public class ProcessCtrlStateTest
{
    private ProcessCtrlState state=ProcessCtrlState.getInstance();

    @After
    public void clearCenter()
    {
        // State and centre info are shared singletons, so each test resets them to keep the next
        // one independent.
        CenterFactory.setCenterInfoEmpty();
        state.setValue(ProcessCtrlState.STATE_NORMAL);
    }

    private void assertRefused(String message)
    {
        try
        {
            state.validate();
            // fail throws an AssertionError, which the RuntimeException catch below does not
            // swallow.
            fail();
        }
        catch(RuntimeException e)
        {
            assertEquals(message,e.getMessage());
        }
    }

    @Test
    public void validateThrowsTheMessageOfAStateThatIsNotNormal()
    {
        state.setMessage(ProcessCtrlState.STATE_EMERGENCY,"emergency");
        state.setValue(ProcessCtrlState.STATE_EMERGENCY);
        assertRefused("emergency");
    }

    @Test
    public void validateChecksTheRegionOfTheCurrentCentre()
    {
        state.setMessage(ProcessCtrlState.STATE_SWITCH,"switching");
        state.setRegionState("B",ProcessCtrlState.STATE_SWITCH);
        // No centre is set yet, so region B's state is not consulted.
        state.validate();

        CenterFactory.setCenterInfoByTypeAndValue("REGION","A");
        state.validate();

        CenterFactory.setCenterInfoByTypeAndValue("REGION","B");
        assertRefused("switching");
    }
}
