// Stand-in for the host's user service handed to filter builders.
package kd.bos.servicehelper.user;

public class UserService {
}
