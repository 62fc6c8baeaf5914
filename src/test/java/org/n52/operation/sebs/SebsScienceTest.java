/*
 * Exercises kb_1 and EnergyBalance directly with the same drag and heat-transfer coefficients as
 * the processor (0.2 and 0.15). It checks how roughness follows fractional cover, how ground heat
 * and the dry and wet limits bound sensible heat, and how latent heat follows from the evaporative
 * fraction. It also checks that the stability correction is capped, reaching the private PSIm_y
 * through reflection.
 */
package org.n52.operation.sebs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The rules that kb_1 and EnergyBalance give the processor.
 */
public class SebsScienceTest {

    @Test
    public void roughnessGoesFromSoilToCanopyWithTheCover() {
        kb_1 roughness = new kb_1(2, 2, 0.2, 0.15, 25, 100000);
        // With cover 0, z0 comes out as the soil value 0.009 even with a 0.1 m canopy height
        // given.
        roughness.calculate(0, 0.4, 0.1);
        assertEquals(0.009, roughness.getZ0(), 1e-12);
        assertTrue(roughness.getZ0h() < roughness.getZ0());
        // With full cover and h = 1 m, z0 is 0.136 · h = 0.136.
        roughness.calculate(1, 3, 1.0);
        assertEquals(0.136, roughness.getZ0(), 1e-12);
        assertTrue(roughness.getD() > 0 && roughness.getD() < 1.0);
        assertTrue(roughness.getZ0h() < roughness.getZ0());
        roughness.calculate(0, 0, 0.1);
        assertEquals(0, roughness.getD(), 0);
    }

    @Test
    public void sensibleHeatStaysBetweenWetAndDryLimits() {
        // a hot bare pixel and a cool vegetated one: {fc, LAI, h, Tsk, albedo}
        double[][] pixels = {{0, 0.4, 0.07, 327.8, 0.18}, {0.47, 1.75, 1.86, 297.9, 0.18}};
        for (double[] pixel : pixels) {
            kb_1 roughness = new kb_1(2, 2, 0.2, 0.15, 25, 100000);
            roughness.calculate(pixel[0], pixel[1], pixel[2]);
            EnergyBalance balance = new EnergyBalance();
            // An SWd of 810 W/m² is about what the processor's clear-sky formula gives for a 50°
            // sun and a visibility of 39.2.
            balance.calculate(2, 1000, roughness.getD(), roughness.getZ0(), roughness.getZ0h(), pixel[0], 2, 25,
                    100000, 0.006, pixel[3], 100100, 810, 471, pixel[4], 0.98);
            double available = balance.getRn() - balance.getG0();
            // G0 = Rn · (0.05 + (1 − fc) · 0.265): 0.315 of Rn for the bare pixel and about 0.190
            // for fc = 0.47.
            assertEquals(balance.getRn() * (0.05 + (1 - pixel[0]) * 0.265), balance.getG0(), 1e-9);
            assertEquals(available, balance.getH_dry(), 1e-9);
            assertTrue(balance.getH_i() >= balance.getH_wet() && balance.getH_i() <= balance.getH_dry());
            assertEquals(balance.getEvap_fr() * available, balance.getLE(), 1e-9);
        }
    }

    @Test
    public void wetLimitInSaturatedAirIsTheSameShareOfTheAvailableEnergyForAnyRoughness() {
        // air saturated at the surface temperature leaves no vapour pressure deficit
        double Tc = 297.9 - 273.15;
        // Saturation vapour pressure in Pa at the surface temperature, divided by P · Rv/Rd, gives
        // the matching specific humidity. The air then has no vapour pressure deficit.
        double q = 611.0 * Math.exp(17.502 * Tc / (Tc + 240.97)) / (100000 * 461.05 / 287.04);
        double[][] canopies = {{0, 0.4, 0.07}, {0.47, 1.75, 1.86}};
        double[] shares = new double[2];
        for (int i = 0; i < 2; i++) {
            kb_1 roughness = new kb_1(2, 2, 0.2, 0.15, 25, 100000);
            roughness.calculate(canopies[i][0], canopies[i][1], canopies[i][2]);
            EnergyBalance balance = new EnergyBalance();
            balance.calculate(2, 1000, roughness.getD(), roughness.getZ0(), roughness.getZ0h(), canopies[i][0], 2,
                    25, 100000, q, 297.9, 100100, 810, 471, 0.18, 0.98);
            shares[i] = balance.getH_wet() / (balance.getRn() - balance.getG0());
        }
        assertEquals(shares[0], shares[1], 1e-9);
    }

    @Test
    public void momentumCorrectionStaysAtItsValueBeyondTheValidityLimit() throws Exception {
        Method psi = EnergyBalance.class.getDeclaredMethod("PSIm_y", double.class);
        psi.setAccessible(true);
        // 0.41⁻³ ≈ 14.5. Doubling the argument beyond this limit must leave the correction
        // unchanged.
        double limit = Math.pow(0.41, -3);
        assertEquals((Double) psi.invoke(null, limit), (Double) psi.invoke(null, 2 * limit), 1e-12);
    }
}
