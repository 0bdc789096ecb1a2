// Stand-in for the host's time service handed to filter builders.
package kd.bos.service;

public class TimeService {
}
