/*
 * Checks that a TmcEvent built from "+" separators alone falls back to type 0, the first type
 * description and a null event description.
 */
package com.melravan.api.maps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TmcEventTest {

    @Test
    public void anEventOfSeparatorsAloneReadsAsUnknown() {
        TmcEvent event = new TmcEvent("+++", 114.05, 22.54);
        assertEquals(0, event.getEventType());
        assertEquals(TmcEvent.eventTypeDesArray[0], event.getEventTypeDes());
        assertNull(event.getEventDescription());
    }
}
