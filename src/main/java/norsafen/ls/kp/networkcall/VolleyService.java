package norsafen.ls.kp.networkcall;

public class VolleyService {
}
