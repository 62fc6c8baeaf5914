/*
 * Computes surface energy-balance fluxes for one set of meteorological, radiation and roughness
 * inputs and keeps the results in fields read by the getters. calculate derives air properties,
 * saturation vapour pressure, net radiation and soil heat flux. It then iterates friction
 * velocity, sensible heat and Obukhov length with Bw/Cw or PSIm_y/PSIh_y. Finally it bounds
 * sensible heat between dry and wet limits to get the evaporative fraction and latent heat.
 * Getters return zeros until calculate runs, and each call overwrites every result field.
 */
package org.n52.operation.sebs;

public class EnergyBalance {

    private double ustar;
    private double H;
    private double L;
    private double Rn;
    private double G0;

    private double H_dry;
    private double H_wet;
    private double H_i;
    private double evap_fr;
    private double Xevap;
    private double LE;

    private final double gamma = 67.0;
    private final double Rv = 461.05;
    private final double Rd = 287.04;
    private final double Cp = 1005.0;
    private final double P0 = 1.0e5;
    private final double g = 9.81;
    private final double k = 0.4; //von Karman
    private final double sigma = 5.678e-8;
    private final double L_e = 2.43e6;

    public EnergyBalance() {
    }

    /**
     * Tref is taken in °C (converted to K below), while Tsk is used directly in kelvin; pressures
     * are in Pa, matching P0.
     */
    public void calculate(
            double Zref,
            double hi, double d0, double z0m, double z0h, double fc,
            double Uref, double Tref, double Pref, double qaref, double Tsk, double Ps,
            double SWd, double LWd, double albedo, double emsi) {


        /*  Initialization  */
        double Trefk = Tref + 273.15;           //  Kelvin [°K]

        /*  Potential temperature atm, soil, virtual [°K]    */
        double Theta_a = Trefk / Math.pow((Pref / P0), 0.286);
        // This is the surface virtual temperature (Tsk scaled by humidity, no pressure term),
        // equal to T_v, and it feeds only CL.
        double Theta_v = (Tsk) * (1 + 0.61 * qaref);
        double Theta_s = Tsk / Math.pow((Ps / P0), 0.286);

        double eact = (Pref * qaref) * (Rv / Rd);
        double T_v = Tsk * (1 + (0.61) * qaref);
        //  Densities & specific heat
        double rhoa = Ps / (Rd * T_v);
        double rhoam = Ps / (Rd * Tsk * (1 - (0.378 * eact / Ps)));
        double rhoacp = rhoa * Cp;

        //  Saturation vapor pressure from Clausius-Clapeyron [Pa]
        double T_0pbl = Tsk;                    //  Surface PBL Temperature
        double a, b, c, esat;
        a = 611.0;
        b = 17.502;
        c = 240.97;
        double Tcn = T_0pbl - 273.15;           //   Effective rec-curve temp [°C]
        // Magnus-type formula: for Tsk = 293.15 K, Tcn = 20, esat ≈ 611*exp(1.341) ≈ 2336 Pa, and
        // the slope below ≈ 145 Pa/K.
        esat = a * Math.exp(b * (Tcn) / (Tcn + c));

        //  Slope of Clausius-Clapeyron  [Pa/°K]
        double slope = b * c * esat / Math.pow(c + Tcn, 2);

        /*  Net Radiation & soil heat flux     [W/m2] */
        Rn = (1 - albedo) * (SWd) + (emsi) * (LWd)
                - (emsi) * sigma * Math.pow(Tsk, 4);
        // The soil heat flux share of Rn falls linearly with cover: 5% at fc = 1, 31.5% at fc = 0.
        G0 = Rn * (0.05 + (1 - fc) * 0.265);   //  ref. Friedl

        /*  Stability at start  [-]                */
        double alfa = 0.12, beta = 125;
        // Height threshold choosing the stability scheme; hi = 10, z0m = 0.1 gives max(1.2, 12.5)
        // = 12.5, so hi < hst and the PSIm_y/PSIh_y branch runs.
        double hst = Math.max(alfa * hi, beta * z0m);

        double zd0 = hi - d0;

        /*  Initialization */
        double ku = k * Uref;                 //    momentum
        // zd0, z0m and z0h must be positive for these logs to be finite; hi ≤ d0 gives NaN or
        // -Infinity, which reaches every flux.
        double zdm = Math.log(zd0 / z0m);     //    log-profile
        double zdh = Math.log(zd0 / z0h);     //    heat
        double T0ta = (Theta_s - Theta_a);
        double CH = T0ta * k * rhoacp;
        // CL is negative for positive density and temperature, so each RL = CL*u*^3/RH has the
        // opposite sign to RH.
        double CL = -(rhoam) * (Cp) * (Theta_v) / (k * g);

        double RUstar, RH, RL=0, RH0, Reps;
        int aa;

        RUstar = ku / zdm;
        RH = CH * RUstar / zdh;

        RH0 = RH;
        Reps = 10;
        aa = 0;
        if (hi >= hst) {   // Only if z/L<0 , z0m, z0h, d0, L  deper on Hi,
            // Fixed-point iteration: recompute L from the latest u* and H, then correct u* and H
            // with it. It stops once H changes by at most 0.01 or after 100 passes, keeping the
            // last values either way.
            while ((Reps > 0.01) && (aa < 100)) {
                RL = CL * Math.pow(RUstar, 3) / RH;
                RUstar = ku / (zdm - Bw(hi, RL, z0m));
                RH = CH * RUstar / (zdh - Cw(hi, RL, z0m, z0h));
                Reps = Math.abs(RH0 - RH);
                RH0 = RH;
                aa++;
            }    //end while
        } else {  //  typically z0m=0,012h
            while ((Reps > 0.01) && (aa < 100)) {        //  loop
                RL = CL * Math.pow(RUstar, 3) / RH;
                RUstar = ku / (zdm - PSIm_y(zd0 / RL) + PSIm_y(z0m / RL));
                RH = CH * RUstar / (zdh - PSIh_y(zd0 / RL) + PSIh_y(z0h / RL));
                Reps = Math.abs(RH0 - RH);      //| RH - RH0 |
                RH0 = RH;
                aa++;
            }    //end while
        }        //end if

        ustar = RUstar;
        H = RH;
        L = RL;

        //  Monin-Obukhov Stability Criterion
        double L_dry = -Math.pow(ustar, 3) * rhoa / (k * g * ((Rn - G0) / (T_0pbl * Cp)));
        double L_wet = -Math.pow(ustar, 3) * rhoam / (k * g * (0.61 * (Rn - G0) / L_e));

        //   Wet Dry or series limit scenario and sensible heat
        double C_wet;
        // Same threshold as the iteration: below hst the surface-layer function is used with
        // -Zref/L_wet, otherwise the bulk Cw.
        if (Zref < hst) {
            C_wet = PSIh_y(-Zref / L_wet);
        } else {
            C_wet = Cw(Zref, L_wet, z0m, z0h);
        }

        double re_wet = (Math.log((Zref - d0) / z0h) - C_wet) / (k * ustar);
        // A non-positive resistance from a large correction falls back to the neutral log
        // resistance without stability correction.
        if (re_wet <= 0) {
            re_wet = (Math.log((Zref - d0) / z0h)) / (k * ustar);
        }

        H_dry = (Rn - G0);     //    Assumpution = latent inactive
        // Wet limit: available energy minus a vapour-deficit term, divided by 1 + slope/gamma;
        // with no deficit and slope ≈ 145, H_wet ≈ (Rn - G0)/3.16.
        H_wet = (Rn - G0 - (rhoacp / re_wet) * (esat - eact) / gamma) / (1 + slope / gamma);


        //   Instantaneous evaporation fraction
         double C_i;
        if (Zref < hst) {
            C_i = PSIh_y(-Zref / L);
        } else {
            C_i = Cw(Zref, L, z0m, z0h);
        }

        double re_i = (Math.log((Zref - d0) / z0h) - C_i) / (k * ustar);
        if (re_i <= 0) {
            re_i = (Math.log((Zref - d0) / z0h)) / (k * ustar);
        }

        H_i = rhoacp * T0ta / re_i;
        // The upper bound is applied first, so when H_wet exceeds H_dry the result ends as H_wet.
        if (H_i > H_dry) {
            H_i = H_dry;
        }
        if (H_i < H_wet) {
            H_i = H_wet;
        }

        double evap_re;
        if (H_dry <= H_wet) {
            evap_re = 1;
        } else {
            // Relative evaporation: H_dry = 400, H_wet = 50, H_i = 120 gives 1 - 70/350 = 0.8.
            evap_re = 1 - (H_i - H_wet) / (H_dry - H_wet);
        }

        if (Rn - G0 != 0) {
            // With those numbers 0.8*350/400 = 0.7, so LE below is 0.7*400 = 280 W/m2; zero
            // available energy gives a fraction of 1.
            evap_fr = evap_re * (Rn - G0 - H_wet) / (Rn - G0);
        } else {
            evap_fr = 1;
        }

        Xevap = evap_fr;
        LE = evap_fr * (Rn - G0);

    }

    /**
     * Momentum correction over height hi. With z0 > 0 and L > 0, B1 is negative and the log form
     * applies. Otherwise one of two PSIm_y differences is chosen by whether z0 is below
     * 0.12/125*hi, and negative results are clamped to 0.
     */
    private double Bw(double hi, double L, double z0) {
        double Bw;
        final double alfa = 0.12, beta = 125;
        double B0 = alfa / beta * hi;
        double B1 = -z0 / L;
        double B11 = -alfa * hi / L;
        double B21 = hi / (beta * z0);
        double B22 = -beta * z0 / L;
        if (B1 < 0) {
            Bw = -2.2 * Math.log(1 - B1);
        } else {
            if (z0 < B0) {
                Bw = -Math.log(alfa) + PSIm_y(B11) - PSIm_y(B1);
            } else {
                Bw = Math.log(B21) + PSIm_y(B22) - PSIm_y(B1);
            }
            if (Bw < 0) {
                Bw = 0;
            }
        }
        return Bw;
    }


    /**
     * Heat counterpart of Bw using PSIh_y and coefficient 7.6; C1 uses z0h, while the height
     * switch and C21, C22 use the momentum length z0.
     */
    private double Cw(double hi, double L, double z0, double z0h) {
        double Cw;
        final double alfa = 0.12, beta = 125; //  z/L<0 ,
        double C0 = alfa / beta * hi;              // correction for z0h /z0m>5
        double C1 = -z0h / L;
        double C11 = -alfa * hi / L;
        double C21 = hi / (beta * z0);
        double C22 = -beta * z0 / L;
        if (C1 < 0) {
            Cw = -7.6 * Math.log(1 - C1);
        } else {
            if (z0 < C0) {
                Cw = -Math.log(alfa) + PSIh_y(C11) - PSIh_y(C1);
            } else {
                Cw = Math.log(C21) + PSIh_y(C22) - PSIh_y(C1);
            }
            if (Cw < 0) {
                Cw = 0;
            }
        }
        return Cw;
    }

    /**
     * Both branches give 0 at Y = 0: the negative branch reduces to -(1 - b*c/d + b*c/d - 1), the
     * other to log(c/c).
     */
    private double PSIh_y(double Y) //  stability correction heat
    {
        double PSIh_y;
        if (Y < 0) {
            double a = 1.0;          //a=1 evt 6
            double b = 0.667;
            double c = 5.0;
            double d = 0.35;
            double Ys = -Y;
            PSIh_y = -(Math.pow((1 + 2.0 * a / 3 * Ys), 1.5) + b * (Ys - c / d) * Math.exp(-d * Ys) + (b * c / d - 1)); //MO instability
        } else {
            double c = 0.33;
            double d = 0.057;
            double n = 0.78;                            //c=0.33, n=0.78, d=0.057
            PSIh_y = (1 - d) / n * Math.log((c + Math.pow(Y, n)) / c);          //MO stability
        }
        return PSIh_y;
    }

    /**
     * Also 0 at Y = 0, where PSI0 cancels the atan(-1/√3) = -π/6 term; for Y above b^-3 (about
     * 14.5) the function is evaluated at b^-3, so its value stays constant.
     */
    private static double PSIm_y(double Y) //  stability correction momentum
    {
        double PSIm_y;
        if (Y < 0) {
            double a = 1.0;              //a=<1, b nº, c nº
            double b = 0.667;            //a=1 evt 6
            double c = 5.0;
            double d = 0.35;
            double Ys = -Y;
            PSIm_y = -(a * Ys + b * (Ys - c / d) * Math.exp(-d * Ys) + (b * c / d)); //  MO instability
        } else {
            double a = 0.33;
            double b = 0.41;                 //a=0.33, n=1/3, b=0.41
            double n = 1.0 / 3.0;
            double x = Math.pow((Y / a), n);
            double PSI0 = -Math.log(a) + Math.pow(3, 0.5) * b * Math.pow(a, n) * Math.PI / 6;
            double b_3 = Math.pow(b, -3);
            if (Y <= b_3) {
                PSIm_y = Math.log(a + Y)
                        - 1.23 * Math.pow(Y, n)
                        + b * Math.pow(a, n) / 2.0 * Math.log((Math.pow((1 + x), 2) / (1 - x + Math.pow(x, 2))))
                        + Math.pow(3, 0.5) * b * Math.pow(a, n) * Math.atan((2 * x - 1) / Math.pow(3, 0.5))
                        + PSI0;   //  MO stability
            } else {
                double Yb = b_3;
                x = Math.pow((Yb / a), n);
                PSIm_y = Math.log(a + Yb)
                        - 1.23 * Math.pow(Yb, n)
                        + b * Math.pow(a, n) / 2.0 * Math.log((Math.pow((1 + x), 2) / (1 - x + Math.pow(x, 2))))
                        + Math.pow(3, 0.5) * b * Math.pow(a, n) * Math.atan((2 * x - 1) / Math.pow(3, 0.5))
                        + PSI0; //  MO stability outside validity
            }
        }
        return PSIm_y;
    }

    public double getUstar() {
        return ustar;
    }

    public double getH() {
        return H;
    }

    public double getL() {
        return L;
    }

    public double getG0() {
        return G0;
    }

    public double getRn() {
        return Rn;
    }

    public double getH_dry() {
        return H_dry;
    }

    public double getH_wet() {
        return H_wet;
    }

    public double getH_i() {
        return H_i;
    }

    /**
     * Holds the same value as getEvap_fr; both are assigned from one expression.
     */
    public double getXevap() {
        return Xevap;
    }

    public double getEvap_fr() {
        return evap_fr;
    }

    public double getLE() {
        return LE;
    }
}
