package norsafen.ls.kp;

public interface URLs {
     String BASE_URL = "http://biodata.example/biodata_app/api/";
    String EDIT=BASE_URL+"edit?";
    String LIST=BASE_URL+"listing?";
    String INSERT=BASE_URL+"insertform?";
    String DELETE=BASE_URL+"delete?";
    String IMAGE_URL="http://biodata.example/biodata_app/app/webroot/files/user/thumb/";
}
