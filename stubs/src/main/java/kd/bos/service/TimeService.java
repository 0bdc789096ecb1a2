// Stand-in for the host's time service (the server's current time), handed to filter builders.
package kd.bos.service;

public class TimeService {
}
