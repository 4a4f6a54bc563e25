/*
 * Lists the analytics events the app records. Each constant carries a readable event name, fixed
 * by the constructor and returned by getEventName. The constants are grouped by screen: login,
 * menu openings, opens from a notification, home highlights, calendar taps, payments, invoice
 * details, and adding or removing a credit card.
 */
package br.com.calvaria;

public enum MixpannelTracker {
    LOGIN ("Login"),
    LOGIN_ERROR ("Login - Falha"),

    CLICK_MENU ("Openned - Menu"),
    MENU_HORARIO ("Openned - Horário"),
    MENU_NOTIFICACOES ("Openned - Notificações"),
    MENU_NOTAS ("Openned - Notas"),
    MENU_PAGAMENTOS ("Openned - Pagamentos"),
    MENU_HOME ("Openned - Destaque"),
    MENU_FREQUENCIA ("Openned - Frequência"),
    MENU_EVENTOS ("Openned - Eventos"),
    MENU_CARTEIRINHA ("Openned - Carteirinha"),
    /**
     * LOGOUT is labeled as an opened menu entry, like the MENU_ constants above it.
     */
    LOGOUT ("Openned - Logout"),

    //Abertas por notificacao
    NOTIFICACAO ("Notifications"),

    //Destaques HOME
    HOME_NOTIFICACOES ("Destaques - Notificações"),
    /**
     * The HOME_ constants name the same screens as the MENU_ constants but under the Destaques
     * prefix, so each screen has two distinct labels.
     */
    HOME_CARTEIRINHA ("Destaques - Carteirinha"),
    HOME_HORARIO ("Destaques - Horário"),
    HOME_FREQUENCIA ("Destaques - Frequência"),
    HOME_EVENTOS ("Destaques - Eventos"),
    HOME_NOTAS ("Destaques - Notas"),
    HOME_PAGAMENTOS ("Destaques - Pagamentos"),

    //CALENDAR EVENTS
    EVENT_CALENDAR ("Eventos - Click Dia"),
    EVENT_CHANGE_MONTH ("Eventos - Click Mês"),

    //CALENDAR FREQUENCY
    FREQUENCY_CALENDAR ("Frequência - Click Dia"),
    FREQUENCY_CHANGE_MONTH ("Frequência - Click Mês"),

    //PAYMENTS
    PAYMENT_CLICK ("Pagamentos - Abrir detalhes"),
    PAYMENT_CREDIT_CARD ("Pagamentos - Cartão de Crédito"),

    //PAYMENTS DETAILS
    PAYMENTDETAIL_PAY ("Detalhamento da fatura - Pagar com Cartão"),
    PAYMENTDETAIL_CANCEL ("Detalhamento da fatura - Popup - Cancelar"),
    PAYMENTDETAIL_CONFIRM ("Detalhamento da fatura - Popup - Confirmar"),
    PAYMENTDETAIL_PAY_SUCCESS ("Detalhamento da fatura - Pagamento Sucesso"),
    PAYMENTDETAIL_PAY_ERROR ("Detalhamento da fatura - Pagamento Falha"),

    //CREDIT CARD
    CREDITCARD_REMOVE ("Meu cartão - Remover"),
    CREDITCARD_REMOVE_CONFIRM ("Meu cartão - Remover(Popup) - Confirmar"),

    //ADD CREDIT CARD
    CREDITCARD_ADD_SUCCESS ("Novo cartão - Cadastro Sucesso"),
    CREDITCARD_ADD_DESISTENCE ("Novo cartão - Cadastro Desistencia"),
    CREDITCARD_ADD_ERROR ("Novo cartão - Cadastro Falha");

    /**
     * Set only in the constructor, and there is no setter, so a constant's name never changes.
     */
    private String eventName;

    private MixpannelTracker(String eventName) { this.eventName = eventName; }

    public String getEventName(){ return eventName; }
}
