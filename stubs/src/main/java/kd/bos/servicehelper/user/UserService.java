// Stand-in for the host's user service (the current user), handed to filter builders.
package kd.bos.servicehelper.user;

public class UserService {
}
