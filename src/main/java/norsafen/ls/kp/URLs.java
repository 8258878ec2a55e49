package norsafen.ls.kp;

public interface URLs {
    // The server's root (scheme, host and port), read once: the system property biodata.api.root
    // points it at another server, such as the tests' stand-in on this machine.
    String ROOT = System.getProperty("biodata.api.root", "http://biodata.example");
     String BASE_URL = ROOT + "/biodata_app/api/";
    String EDIT=BASE_URL+"edit?";
    String LIST=BASE_URL+"listing?";
    String INSERT=BASE_URL+"insertform?";
    String DELETE=BASE_URL+"delete?";
    String IMAGE_URL=ROOT + "/biodata_app/app/webroot/files/user/thumb/";
}
