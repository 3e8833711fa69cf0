// Stand-in for the receipt platform's bank login parameters.
package kd.ebg.egf.common.framework.conf;

public interface IParameter {
    String getBankParameter(String key);
}
