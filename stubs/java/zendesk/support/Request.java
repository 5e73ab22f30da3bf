/*
 * Stand-in for the Zendesk Support SDK (zendesk.core, zendesk.support, com.zendesk.service), which no
 * registry serves; a ticket service can't be had here. A ticket as accepted, made from the CreateRequest.
 */
package zendesk.support;

import java.util.List;

public class Request {
    private final String subject;
    private final String description;
    private final List<String> tags;

    Request(CreateRequest request) {
        this.subject = request.getSubject();
        this.description = request.getDescription();
        this.tags = request.getTags();
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }
}
