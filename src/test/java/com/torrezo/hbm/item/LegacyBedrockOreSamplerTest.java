package com.torrezo.hbm.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The legacy sampler reads bedrock ore amounts per channel from the level and ore noises. */
class LegacyBedrockOreSamplerTest {
    @Test
    void givesEachOfItsSixChannelsAmountAtAPositionAndTwoPositionsDiffer() {
        double[] here = new double[LegacyBedrockOreSampler.CHANNEL_COUNT];
        double[] there = new double[LegacyBedrockOreSampler.CHANNEL_COUNT];
        double sum = 0;
        for (int channel = 0; channel < here.length; channel++) {
            here[channel] = LegacyBedrockOreSampler.amount(12000, 0, channel);
            there[channel] = LegacyBedrockOreSampler.amount(12500, 300, channel);
            assertTrue(here[channel] >= 0 && here[channel] <= 2);
            sum += here[channel];
        }
        assertNotEquals(java.util.Arrays.toString(here), java.util.Arrays.toString(there));
        // Ore types read their own channel, and the average is the channels' mean.
        assertEquals(here[BedrockOreItem.Type.RARE.ordinal()], LegacyBedrockOreData.amount(12000, 0, BedrockOreItem.Type.RARE));
        assertEquals(sum / here.length, LegacyBedrockOreData.average(12000, 0), 1.0E-12);
        // There are six channels and no others.
        assertThrows(IllegalArgumentException.class, () -> LegacyBedrockOreSampler.amount(12000, 0, 6));
        assertThrows(IllegalArgumentException.class, () -> LegacyBedrockOreSampler.amount(12000, 0, -1));
    }
}
