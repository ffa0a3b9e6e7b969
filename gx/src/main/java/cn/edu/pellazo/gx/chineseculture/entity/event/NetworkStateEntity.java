package cn.edu.pellazo.gx.chineseculture.entity.event;

/**
 * 网络状态事件：无参时表示用户确认用移动网络继续
 */
public class NetworkStateEntity {
    private String state;

    public NetworkStateEntity() {
    }

    public NetworkStateEntity(String state) {
        this.state = state;
    }
}
