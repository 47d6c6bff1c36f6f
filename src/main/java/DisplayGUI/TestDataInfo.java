package DisplayGUI;

/**
 * The quantities a module display can show. Each string is the title of a default colour scale in
 * ColorScaleManager.initialiseDefaults.
 */
public interface TestDataInfo {
  /**
   * DCS readings, chosen by the DCS option index (or, for run type 6, by the test option).
   */
  String[]   dcsOptions     = { "Sensor HV(Volts)", "Sensor Current(uA)", "Hybrid T0(degC)", "Hybrid T1(degC)", "Chip VCC (Volts)", "Chip ICC (mA)", "Chip VDD (Volts)", "Chip IDD (mA)", "TDiff (degC)", "Module Power (W)" };

  /**
   * Test parameters, indexed [test][test option]; test options 0 to 2 index a row.
   */
  String[][] testParameters = {
      { "Result Status", "Defect Count", "#Bad Chans" },
      { "Token", "Token Comment" },
      { "RToken", "RToken Comment" },
      { "Defective pipelines" },
      { "Strobe Delay" },
      { "VT50(mV)", "VT50(mV) RMS" },
      { "Gain (mV/fC)", "Gain RMS" },
      { "Offset (mV)", "Offset RMS" },
      { "Output Noise (mV)", "Input Noise (enc)", "Noise RMS (enc)" },
      { "ChipSlope Noise", "ChipSlope Offset", "ChipSlope Gain" },
      { "Occupancy", "RMS Occupancy", "NoThreshold" },
      { "MaxBadness" },
      { "Trim Range", "Target", "N(untrimmed)" },
      { "Step size (mV)", "Step Size RMS" },
      { "TimeWalk(ns)", "TCal" },
      { "Rx Delay", "Rx Threshold" },
      { "Min Rx Threshold", "Max Rx Threshold", "Best Rx Threshold" },
      { "Min Tx Current", "Max Tx Current", "Best Tx Current" } };
}
