package org.n52.operation.sebs;

/**
 * Canopy roughness model: z0, d and z0h are only set by calculate, and the getters return 0.0
 * before it runs.
 */
public class kb_1 {

    private double C_d;
    private double Ta;     //            i.e. %Tsk
    private double pa;
    private double Ct;             // Very rough guess 1>Ct>0.1
    private double u_zref;         // Reference wind speed at zref
    private double zref;

    // ####### Output ####### [m, kB^-1]
    private double z0;             //  roughness length of momentum
    private double d;              //  displacement height
    private double z0h;             //  roughness length of heat transfer

    /**
     * Ta in °C (nu adds 273.15), pa in Pa, zref in metres.
     */
    public kb_1(double u_zref, double zref, double C_d, double Ct, double Ta, double pa) {
        this.C_d = C_d;
        this.Ta = Ta;
        this.pa = pa;
        this.Ct = Ct;
        this.u_zref = u_zref;
        this.zref = zref;
    }

    /**
     *:inputs:
     * Ta        reference temperature [°C]
     * pa        reference pressure [Pa]
     * u_zref    Wind speed at at reference (zref) [m/s]
     * zref      reference height (measurements) [m]
     * C_d       drag coefficient of individual vegat elem.
     * Ct        turbulent Schmidt number
     * Wfol      Area Fraction crops [-]
     * LAI       Leaf Area Index [-]
     * h         canopy height [m]
     * :Output:
     * z0        roughness length of momentum wrt to bottom z0m,soil
     * d        displacement height
     * z0h       roughness length of heat transfer
     */

    private double nu() {
        double p0 = 101325.0;  // sea level standard atmospheric pressure [Pa]
        double T0 = 273.15;   // freezing point of water 0°C
        double T = Ta + T0;   // surface layer PBL temperature [°K]

        // At pa=101325 Pa and Ta=20 °C this gives about 1.51e-5 m2/s after scaling.
        double nuval = 1.327 * (p0 / pa) * Math.pow((T / T0), 1.81);   //air kinematic       [m^2/s]

        return nuval * 1.0e-5;
    }

    public void calculate(double Wfol, double LAI, double h) {

        double k = 0.4;         // von karman
        double Pr = 0.7;        // Prandtl number
        double hs = 0.009;     // roughness height bottom soil 0.009

        // Wfol should lie in [0,1]; the Eq 14 weights Wfol², 2·Wfol·Wsoil and Wsoil² then sum to
        // 1.
        double Wsoil = 1 - Wfol;



        double ust2u_h = ustar2u_h(LAI);         // calc ustar/u(h)
        double n_hvalue = n_h(ust2u_h, LAI);         // calc dragcoe
        double d2hval = d2h(ust2u_h, n_hvalue); // calc d

        // Calc roughness length
        double z0mv = h * 0.136;
        // E.g. h=1 m, Wfol=0.5 gives z0m of about 0.096 m.
        double z0m = Math.sqrt(Wsoil * Math.pow(hs, 2) + Wfol * Math.pow(z0mv, 2));    // Eq 12
        z0 = z0m;
        // h must be positive and zref above 0.667*h, or the logs in u_h give NaN.
        double u_h0 = u_h(h);              // Calculate wind @ h for bare soil

        d = d2hval * h;
        double ustarh = ust2u_h * u_h0; // friction velocity over canopy Eq 20
        // heat ##z0h
        double nu0 = nu();                     // kine Eq 10
        // Step 1: 3rdLayer leaf class
        double kB_1CM;
        // n_h is zero only when C_d*LAI is zero, because ust2u_h never drops below 0.056; the leaf
        // term is then dropped.
        if (n_hvalue != 0) {
            kB_1CM = k * C_d / (4.0 * Ct * ust2u_h * (1 - Math.exp(-(n_hvalue / 2.0)))); //  Eq 17
        } else {
            kB_1CM = 0;
        }

        //Step 2: 2ndLayer canopy class
        double Rehstarh = 0.0; // Roughness Reynolds #      Eq 18
        if (nu0 != 0) {
            Rehstarh = ustarh * h / nu0;                       //  Eq 18
        }
        // If Rehstarh stays 0, pow gives Infinity and the canopy term in Eq 14 becomes zero.
        double Ctstar = Math.pow(Pr, -2.0 / 3.0) * Math.pow(Rehstarh, -0.5); //  Eq 16

        //Step 3: 1srtLayer kBBluffbody
        double ustars = u_zref * k / Math.log(zref / hs);              //  Eq 6
        double Restars = 0.0;                                            // Roughness Reynolds #
        if (nu0 != 0) {
            Restars = ustars * hs / nu0;                                 //  Eq 6
        }

        double kB_1B82 = 2.46 * Math.pow(Restars, 0.25) - Math.log(7.4);  //  EqB6 B82

        //Step 4: Flux weighting Eq 14
        double ckB_1M = 0.0;                     // Apply leaf wighting
        ckB_1M = kB_1CM * Math.pow(Wfol, 2) + (k * ust2u_h * (z0m) / h) / Ctstar * Wfol * Wsoil * 2.0
                + (kB_1B82 * Math.pow((Wsoil), 2));

        // kB^-1 = 2 gives z0h of about 0.135·z0m.
        z0h = z0m / Math.exp(ckB_1M);            // Eq 9  #z0h            Eq 9
    }

    private double u_h(double h) {
        double u_h;
        double z0 = 0.136 * h;      //soil roughness
        double d = 0.667 * h;       //Zero plane displacement

        u_h = u_zref * (Math.log(h - d) - Math.log(z0)) / (Math.log(zref - d) - Math.log(z0));

        return u_h;
    }

    private double n_h(double ustar2u_hvalue, double LAI) {
        double n_h;
        n_h = C_d * LAI / (2.0 * Math.pow(ustar2u_hvalue, 2));  // Eq. 20

        return n_h;
    }

    private double ustar2u_h(double LAI) {
        double c1 = 0.32;
        double c2 = 0.264;
        double c3 = 15.1;

        // Ranges from 0.056 at LAI=0 up to 0.32 for dense canopies.
        return c1 - c2 * Math.exp(-c3 * C_d * LAI);
    }

    private double d2h(double ustar2u_hvalue, double n_hval) {
        double d_h;

        if (n_hval != 0) {
            // d/h rises from 0 toward 1 as n_h grows, e.g. n_h=1 gives about 0.568.
            d_h = 1 - (1 / (2 * n_hval)) * (1 - Math.exp(-2 * n_hval));   //  Eq 20
        } else {
            d_h = 0;
        }

        return d_h;
    }

    private double z02h(double ustar2u_hvalue, double d2hval) {
        double k = 0.4;                                        // von karman
        double powustar2u_hvalue = Math.pow(ustar2u_hvalue, -1.0);  // value^-1.0
        double kp = -k * powustar2u_hvalue;
        double expval = Math.exp(kp);
        return (1 - d2hval) * expval;    //Eq 8 #
    }

    public double getZ0() {
        return z0;
    }

    public double getD() {
        return d;
    }

    public double getZ0h() {
        return z0h;
    }
}
