package org.n52.operation.sebs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that kb_1 and EnergyBalance give the processor.
 */
public class SebsScienceTest {

    @Test
    public void roughnessGoesFromSoilToCanopyWithTheCover() {
        kb_1 roughness = new kb_1(2, 2, 0.2, 0.15, 25, 100000);
        roughness.calculate(0, 0.4, 0.1);
        assertEquals(0.009, roughness.getZ0(), 1e-12);
        assertTrue(roughness.getZ0h() < roughness.getZ0());
        roughness.calculate(1, 3, 1.0);
        assertEquals(0.136, roughness.getZ0(), 1e-12);
        assertTrue(roughness.getD() > 0 && roughness.getD() < 1.0);
        assertTrue(roughness.getZ0h() < roughness.getZ0());
    }

    @Test
    public void sensibleHeatStaysBetweenWetAndDryLimits() {
        // a hot bare pixel and a cool vegetated one: {fc, LAI, h, Tsk, albedo}
        double[][] pixels = {{0, 0.4, 0.07, 327.8, 0.18}, {0.47, 1.75, 1.86, 297.9, 0.18}};
        for (double[] pixel : pixels) {
            kb_1 roughness = new kb_1(2, 2, 0.2, 0.15, 25, 100000);
            roughness.calculate(pixel[0], pixel[1], pixel[2]);
            EnergyBalance balance = new EnergyBalance();
            balance.calculate(2, 1000, roughness.getD(), roughness.getZ0(), roughness.getZ0h(), pixel[0], 2, 25,
                    100000, 0.06, pixel[3], 100100, 810, 471, pixel[4], 0.98);
            double available = balance.getRn() - balance.getG0();
            assertEquals(balance.getRn() * (0.05 + (1 - pixel[0]) * 0.265), balance.getG0(), 1e-9);
            assertEquals(available, balance.getH_dry(), 1e-9);
            assertTrue(balance.getH_i() >= balance.getH_wet() && balance.getH_i() <= balance.getH_dry());
            assertEquals(balance.getEvap_fr() * available, balance.getLE(), 1e-9);
        }
    }
}
